/*
 * Stand-in for the OUYA console's controller service, which runs on the console and is served by
 * no package registry. Only the member that this game calls: device ids get player numbers 0 to 3
 * in the order they are first asked about; any device after the fourth gets -1.
 */
package tv.ouya.console.api;

import java.util.ArrayList;
import java.util.List;

public class OuyaController {
	private static final List<Integer> devices = new ArrayList<Integer>();

	public static synchronized int getPlayerNumByDeviceId(int deviceId) {
		int player = devices.indexOf(deviceId);
		if (player == -1 && devices.size() < 4) {
			devices.add(deviceId);
			player = devices.size() - 1;
		}
		return player;
	}
}
