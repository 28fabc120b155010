// Stand-in for the MPermissions library (com.zhy.m.permission): what an <Activity>$$PermissionProxy
// implements.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

	void grant(T source, int requestCode);

	void denied(T source, int requestCode);

	void rationale(T source, int requestCode);

	boolean needShowRationale(int requestCode);
}
