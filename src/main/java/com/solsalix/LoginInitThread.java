/*
 * When started, runs LoginActivity.initLogin for the given activity on a new thread.
 */
package com.solsalix;

final class LoginInitThread extends Thread {
	final LoginActivity loginActivity;

	LoginInitThread(LoginActivity loginactivity)
	{
		super();
		this.loginActivity = loginactivity;
	}

	@Override
	public final void run()
	{
		LoginActivity.initLogin(loginActivity);
	}
}
