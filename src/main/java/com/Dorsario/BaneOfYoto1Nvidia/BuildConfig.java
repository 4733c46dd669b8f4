package com.Dorsario.BaneOfYoto1Nvidia;

public final class BuildConfig 
{
    public final static boolean DEBUG = true;
}
