/*
 * Routes permission results for MainActivity by request code. Code 1000 calls its grant() or
 * denied() method, and any other code is ignored; no rationale is ever asked for, because
 * needShowRationale always returns false.
 */
package com.peltavel.zjcz;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity>
{
	@Override
	public void grant(MainActivity source, int requestCode)
	{
		switch (requestCode)
		{
			case 1000:
				source.grant();
				break;
			default:
				break;
		}
	}

	@Override
	public void denied(MainActivity source, int requestCode)
	{
		switch (requestCode)
		{
			case 1000:
				source.denied();
				break;
			default:
				break;
		}
	}

	@Override
	public void rationale(MainActivity source, int requestCode){}

	@Override
	public boolean needShowRationale(int requestCode)
	{
		return false;
	}
}
