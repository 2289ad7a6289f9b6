/*
 * Callback a host implements so a fragment can say it has finished.
 */
package com.pelvalia.commonlib;

public interface OnFragmentCloseListener
{
    void onFragmentClose();
}
