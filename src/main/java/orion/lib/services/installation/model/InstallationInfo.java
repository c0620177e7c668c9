/*
 * Plain BaseEntry holding four public strings, serial, model, version and token, with no
 * behaviour.
 */
package orion.lib.services.installation.model;

import app.ui.nowplaying.BaseEntry;

public class InstallationInfo extends BaseEntry {

    public String serial;

    public String model;

    public String version;

    public String token;

}
