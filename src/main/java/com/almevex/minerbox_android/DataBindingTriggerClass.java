/*
 * Empty class that carries only the BindingBuildInfo annotation.
 */
package com.almevex.minerbox_android;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
