/*
 * Forwards private-chat calls to classes that are looked up by name at run time, so this module
 * compiles and runs without those classes being present. Each static method loads a class from its
 * fully qualified name, finds a public member with an exact parameter list, and calls it with a
 * null target, so the member must be static. The methods share no state and repeat the lookup on
 * every call. When the class or member is missing or the call fails, they return a default instead
 * of throwing: nothing for void methods, otherwise 0, false or null.
 */
package tv.garvoza.play.reflex.privatechat;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

public class PrivateChat {
    
    /**
     * getMethod matches parameter types exactly, so only a target declared with a Context
     * parameter is found; any mismatch lands in NoSuchMethodException and the call is skipped
     * without notice.
     */
    public static void init(Context context) {
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = threadClazz.getMethod("init", Context.class);
            // A null receiver works only because the target is expected to be static; the context
            // is passed through unchanged.
            method.invoke(null, context);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    public static void insertMsg(NetTransationBean bean) {
        try {
            Class<?> daoClass = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = daoClass.getMethod("insertMsg", NetTransationBean.class);
            method.invoke(null, bean);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    /**
     * relationShip is looked up as Integer, not int, so null can be passed through; vtype and
     * level are boxed for invoke, which unwraps them to fit the int parameters.
     */
    public static void insertUser(String userID, String userName, @Nullable Integer relationShip, String userHeadUrl, int vtype, int level) {
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = threadClazz.getMethod("insertUser", String.class, String.class, Integer.class,
                    String.class, int.class, int.class);
            method.invoke(null, userID, userName, relationShip, userHeadUrl, vtype, level);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    /**
     * This overload resolves the two-int target, while the one further down adds a long friendId
     * and resolves a different signature, so each reaches its own method.
     */
    public static void updateMsgSendState(int msgID, int msgState) {
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = threadClazz.getMethod("updateMsgSendState",int.class, int.class);
            method.invoke(null, msgID, msgState);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    /**
     * Returns 0 when the class or method cannot be found or the call throws, so a caller cannot
     * tell a failure apart from having no unread messages.
     */
    public static int getALLUnReadMsgCount() {
        int i = 0;
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = threadClazz.getMethod("getALLUnReadMsgCount");
            // invoke returns the count boxed as Object, and the cast unboxes it.
            i = (int) method.invoke(null);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return i;
    }
    
    public static void updateMsgSendState(long friendId, int msgID, int msgState) {
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = threadClazz.getMethod("updateMsgSendState",long.class, int.class, int.class);
            method.invoke(null, friendId, msgID, msgState);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    public static void updateAttentionAndTmprelation(long friendid, int relationShip) {
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Method method = threadClazz.getMethod("updateAttentionAndTmprelation",long.class, int.class);
            method.invoke(null, friendid, relationShip);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
    
    /**
     * Reads the public static field blackSet directly, so the caller receives whatever set the
     * field holds at that moment, not a copy made here; it returns null if the lookup fails.
     */
    public static Set<Long> getBlackSet() {
        Set<Long> set = null;
        try {
            Class<?> threadClazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Field field = threadClazz.getField("blackSet");
            set = (Set<Long>) field.get(null);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return set;
    }
    
    /**
     * Unlike the methods above, this one and the two below catch every Exception, print its stack
     * trace and return the default, which here is false.
     */
    public static boolean levelLimit(Context context) {
        boolean ret = false;
        try {
            Class<?> classBiz = Class.forName("com.yixia.privatechat.util.LevelLimit");
            Method method = classBiz.getMethod("levelLimit", Context.class);
            ret = (boolean) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * The two setSendMsgState helpers differ only by the trailing String, and that decides which
     * signature getMethod resolves: this one expects a boolean result, the next one an int.
     */
    public static boolean setSendMsgState(long friendId, int msgID, int program, int msgState) {
        boolean ret = false;
        try {
            Class<?> classBiz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = classBiz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class);
            ret = (boolean) method.invoke(null, friendId, msgID, program, msgState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0 on any failure; message may be null and is passed through as is.
     */
    public static int setSendMsgState(long friendId, int msgID, int program, int msgState, @Nullable String message) {
        int ret = 0;
        try {
            Class<?> classBiz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = classBiz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class, String.class);
            ret = (int) method.invoke(null, friendId, msgID, program, msgState, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
