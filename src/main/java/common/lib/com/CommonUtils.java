/*
 * Routes integer commands to listener objects kept in one shared DateSource and identified by
 * fully qualified class name. INITCLASS builds an instance by reflection and registers it.
 * USEMETHOD wraps the arguments in a CommonEvent for every registered instance of that class, and
 * DESTCLASS unregisters them, so INITCLASS must come first. getActionPay and getUmeng load
 * implementations by fixed names and return null when loading fails.
 */
package common.lib.com;

import android.content.Context;

import common.lib.umeng.UmengImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class CommonUtils {

	static DateSource dataSource = new DateSource();

	public static void sendCommand(int cmd, String claszName, Object... objs) {
		switch (cmd) {
		case CommonEvent.DESTCLASS:
			dataSource.removeListener(claszName);
			break;
		case CommonEvent.INITCLASS:
			try {
				Class<?> uclass = Class.forName(claszName);
				IDateListener obj = null;
				// The first public constructor whose parameter count and types fit the arguments
				// in order is used. For a primitive parameter the argument's class must be exactly
				// its wrapper, so a Long passed for an int rejects that constructor.
				if (objs != null&& objs.length>0) {
					// 说明有参数，获得构造函数
					Class<?>[] clasz = new Class<?>[objs.length];
					Constructor<?> cons[] = uclass.getConstructors();
					for (int i = 0; i < cons.length; i++) {
						// 获得构造函数的参数列表
						Type[] tpyes = cons[i].getGenericParameterTypes();
						// 比较长度，类型是否一致，如果一致就是这个构造函数了
						if (tpyes.length == objs.length) {
							boolean isfind = true;
							for (int j = 0; j < tpyes.length; j++) {
								// A null argument throws here; the catch below absorbs it and
								// nothing is registered.
								clasz[j] = objs[j].getClass();
								Class<?> tc = getClass(tpyes[j]);
								if (tc.isPrimitive()) {
									if (tc == int.class
											&& clasz[j] != Integer.class) {
										isfind = false;
										break;
									}
									if (tc == boolean.class
											&& clasz[j] != Boolean.class) {
										isfind = false;
										break;
									}
									if (tc == double.class
											&& clasz[j] != Double.class) {
										isfind = false;
										break;
									}
									if (tc == float.class
											&& clasz[j] != Float.class) {
										isfind = false;
										break;
									}
									if (tc == long.class
											&& clasz[j] != Long.class) {
										isfind = false;
										break;
									}
									if (tc == char.class
											&& clasz[j] != Character.class) {
										isfind = false;
										break;
									}
									if (tc == byte.class
											&& clasz[j] != Byte.class) {
										isfind = false;
										break;
									}
									if (tc == short.class
											&& clasz[j] != Short.class) {
										isfind = false;
										break;
									}
								} else {
									// Reference parameters accept subclasses, for example a String
									// for an Object parameter.
									if (!tc.isAssignableFrom(clasz[j])) {
										isfind = false;
										break;
									}
								}
							}
							// 都一样，就是这个构造函数了,创建一个实例对象
							if (isfind) {
								obj = (IDateListener) cons[i].newInstance(objs);
								break;
							}
						}
					}
				} else {
					obj = (IDateListener) uclass.newInstance();
				}
				// If no constructor fits, obj stays null and the command silently registers
				// nothing.
				if (obj != null) {
					dataSource.addListener(obj);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			break;
		case CommonEvent.USEMETHOD:
			CommonEvent<IDateListener> event = new CommonEvent<IDateListener>(
					objs);
			dataSource.notifyAllEvent(event, claszName);
			break;
		}
	}

	/**
	 * Returns the first instance registered under the name, or null if none is registered.
	 */
	public static IDateListener getIDate(String claszName) {
		return dataSource.getListener(claszName);
	}

	/**
	 * 获取class
	 */
	private static Class<?> getClass(Type type) {
		Class<?> clazz = null;
		// 将传入的类型强制转化为ParameterizedType
		if (type instanceof ParameterizedType) {
			ParameterizedType paramType = (ParameterizedType) type;
			// 获得原始类型
			clazz = (Class<?>) paramType.getRawType();
		} else if (type instanceof TypeVariable) {
			TypeVariable<?> tv = (TypeVariable<?>) type;
			// A type variable resolves to its first bound, so T extends Number is matched as
			// Number.
			clazz = getClass(tv.getBounds()[0]);
		} else {
			clazz = (Class<?>) type;
		}
		return clazz;
	}
	
	public static IActionPay getActionPay(){
		IActionPay actionPay=null;
		try {
			Class<?> uclass = Class.forName("com.common.pay.PayAction");
				actionPay = (IActionPay) uclass.newInstance();
		} catch (Exception e) {
		}
		return actionPay;
	}
	
	/**
	 * The instance is initialised with the context but not added to dataSource, so getIDate finds
	 * it only after INITCLASS for the same name.
	 */
	public static UmengImpl getUmeng(Context ctx){
		UmengImpl umeng=null;
		try {
			Class<?> uclass = Class.forName("com.umeng.analytics.UmengAnalytics");
				umeng = (UmengImpl) uclass.newInstance();
		} catch (Exception e) {
		}
		if(umeng!=null){
			umeng.init(ctx);
		}
		return umeng;
	}
}
