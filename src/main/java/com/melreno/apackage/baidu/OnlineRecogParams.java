package com.melreno.apackage.baidu;

/**
 * Parameters of online recognition: those kept in the preferences.
 */
public class OnlineRecogParams extends CommonRecogParams {
}
