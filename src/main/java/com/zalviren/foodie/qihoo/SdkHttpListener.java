package com.zalviren.foodie.qihoo;

public abstract interface SdkHttpListener
{
  public abstract void onCancelled();
  
  public abstract void onResponse(String response);
}
