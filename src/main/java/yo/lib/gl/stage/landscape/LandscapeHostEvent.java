/*
 * An event identified by a type string, with one predefined type.
 */
package yo.lib.gl.stage.landscape;

import rs.lib.mp.o.a;

public class LandscapeHostEvent extends a {

	public static final String OPEN_ALARM_CLOCK = "openAlarmClock";

	public LandscapeHostEvent(String type) {
		super(type);
	}
}
