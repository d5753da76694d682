/*
 * Places a direct call over the SIM to a stored number when run, by starting an ACTION_CALL intent
 * with a tel: URI from the given activity.
 */
package com.lorvario.taojinoaSH.call;

import android.content.Intent;
import android.net.Uri;

/**
 * 通过sim卡拨打对方号码
 */
class CallPhoneRunnable
  implements Runnable
{
  private final CallingActivity activity;
  private final String phoneNumber;

  CallPhoneRunnable(CallingActivity activity, String phoneNumber)
  {
    this.activity = activity;
    this.phoneNumber = phoneNumber;
  }

  public void run()
  {
    // ACTION_CALL dials at once, without the dialer's confirmation step. The tel: scheme makes the
    // plain number the call target.
    this.activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.phoneNumber)));
  }
}
