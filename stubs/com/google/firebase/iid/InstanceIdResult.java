// Stand-in for the Firebase instance id result: never produced here (the code only names the
// type).
package com.google.firebase.iid;

public interface InstanceIdResult {
}
