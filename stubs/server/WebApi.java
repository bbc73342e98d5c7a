/* Campus server stand-in (see CampusServer): the paths of this module's jobs. */
package server;

public class WebApi implements CampusServer.Module {
	@Override
	public void register(CampusServer server) throws Exception {
	}
}
