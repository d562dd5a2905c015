package com.lenovo.lsf.gamesdk;

/**
 * Stand-in for the Lenovo game SDK's sign-in and quit callback (the vendor SDK can't be had).
 */
public interface IAuthResult {

    void onFinished(boolean isSuccess, String data);
}
