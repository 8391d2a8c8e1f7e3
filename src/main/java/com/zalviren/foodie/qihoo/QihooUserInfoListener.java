/*
 * Callback through which QihooLogin receives user info fetched by QihooUserInfoTask.
 */
package com.zalviren.foodie.qihoo;

public interface QihooUserInfoListener
{
  public void onGotUserInfo(QihooUserInfo userInfo);
}
