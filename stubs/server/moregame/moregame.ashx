{"success":true,"data":[
{"ImageUrl":"http://moregame.example:8118/image/tfish.png","Title":"钓鱼游戏","Description":"新版本上线，新增深海渔场。","ApkPackageName":"com.garveto.tfish.bd","MainActivityName":"com.garveto.tfish.bd.SplashActivity","ApkUrl":"http://moregame.example:8118/apk/tfish.apk","ApkVersion":11},
{"ImageUrl":"http://moregame.example:8118/image/deepfish.png","Title":"深海钓鱼","Description":"潜入深海，钓起巨型鱼王。","ApkPackageName":"com.garveto.deepfish","MainActivityName":"com.garveto.deepfish.MainActivity","ApkUrl":"http://moregame.example:8118/apk/deepfish.apk","ApkVersion":3},
{"ImageUrl":"http://moregame.example:8118/image/cards.png","Title":"同桌纸牌","Description":"好友同桌，轻松打牌。","ApkPackageName":"com.garveto.cards","MainActivityName":"com.garveto.cards.MainActivity","ApkUrl":"http://moregame.example:8118/apk/cards.apk","ApkVersion":5}
]}
