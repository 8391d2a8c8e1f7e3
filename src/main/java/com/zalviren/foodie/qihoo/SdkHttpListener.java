/*
 * Callback pair for a request: either cancellation or the raw response text.
 */
package com.zalviren.foodie.qihoo;

public interface SdkHttpListener
{
  public void onCancelled();
  
  public void onResponse(String response);
}
