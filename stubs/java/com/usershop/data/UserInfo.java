package com.usershop.data;

/**
 * Stand-in for the payment module's user record (GameConfig.user holds one; nothing reads it).
 */
public class UserInfo {
}
