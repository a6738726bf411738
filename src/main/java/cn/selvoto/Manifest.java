/*
 * Holds permission name strings as compile-time constants, grouped under a nested permission
 * class.
 */
package cn.selvoto;

public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="cn.selvoto.easemob.permission.C2D_MESSAGE";
    public static final String selvoto="getui.permission.GetuiService.cn.selvoto";
  }
}
