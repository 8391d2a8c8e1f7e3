package com.zalviren.foodie.qihoo;

public abstract interface QihooUserInfoListener
{
  public abstract void onGotUserInfo(QihooUserInfo userInfo);
}
