/*
 * Adds nothing; all behaviour comes from UnityPlayerNativeActivity.
 */
package com.evterix.fpscontrol;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
