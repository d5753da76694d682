/*
 * Defines two lifecycle callbacks: create, which receives saved state, and destroy.
 */
package com.lorvario.taojinoaSH.workoffice.management.common;

import android.os.Bundle;

public interface BaseControllerInterface {
    public void onCreate(Bundle savedInstanceState);

    public void onDestroy();
}
