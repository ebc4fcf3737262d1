/*
 * Lazily created, process-wide holder for the current ContinuousPlayInfo, which stays null until
 * it is set. clearInstance drops the holder, so the next getInstance returns a new one holding no
 * info.
 */
package com.pelberix.bbcextrasmp.utils;

import com.pelberix.bbcextrasmp.model.ContinuousPlayInfo;

public class ContinuousPlayInfoProvider {

    private static ContinuousPlayInfoProvider instance;
    private ContinuousPlayInfo continuousPlayInfo;

    private ContinuousPlayInfoProvider(){}

    public static ContinuousPlayInfoProvider getInstance() {
        if(instance == null){
            instance = new ContinuousPlayInfoProvider();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public ContinuousPlayInfo getContinuousPlayInfo() {
        return continuousPlayInfo;
    }

    public void setContinuousPlayInfo(ContinuousPlayInfo continuousPlayInfo) {
        this.continuousPlayInfo = continuousPlayInfo;
    }
}
