NotificationId=3;;;NotificationTicker=钓鱼活动开始啦;;;NotificationTitle=周末双倍金币;;;NotificationText=本周末登录即可领取双倍金币，快来钓鱼吧！;;;
