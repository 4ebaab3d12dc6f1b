// Stand-in for the TalkingData game analytics account: logs the account it is given.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	/**
	 * Returns nothing here; TalkingData's setAccount returns the TDGAAccount for further settings.
	 */
	public static void setAccount(String accountId) {
		Log.i("TDGAAccount", "setAccount " + accountId);
	}
}
