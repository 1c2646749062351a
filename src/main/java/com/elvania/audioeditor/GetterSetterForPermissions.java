/*
 * Holds two in-memory permission flags, one general and one for the camera, in an eagerly created
 * singleton so any screen can read what another recorded. The values are not persisted and start
 * false in each new process.
 */
package com.elvania.audioeditor;

public class GetterSetterForPermissions {
    private static GetterSetterForPermissions GetterSetterForPermissions=new GetterSetterForPermissions();
    private boolean NeverAskAgain=false;
    private boolean NeverAskAgainCamera=false;
    private GetterSetterForPermissions(){

    }

    public static GetterSetterForPermissions getInstance(){
        return GetterSetterForPermissions;
    }

    public boolean isNeverAskAgain()
    {
        return NeverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain)
    {
        this.NeverAskAgain = neverAskAgain;
    }

    public boolean isNeverAskAgainCamera() {
        return NeverAskAgainCamera;
    }

    public void setNeverAskAgainCamera(boolean neverAskAgainCamera) {
        NeverAskAgainCamera = neverAskAgainCamera;
    }
}
