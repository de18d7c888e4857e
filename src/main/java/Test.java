/*
 * Starts the program: loads a properties file into the shared Config, configures logging from its
 * sys.log4j path, then writes one debug and one info line.
 */
import vn.com.ms.config.Config;
import vn.com.ms.log4j.LOG;

public class Test
{

	public static void main(String[] args) throws Exception
	{
		Test t = new Test();
		t.initConfig("F:\\JavaProject\\etc\\omo_tet\\omo_tet.properties");
		t.initLogging();
		LOG.setTrans(32423423);
		LOG.config.debug("log debug");
		LOG.config.info("log info");	
		

	}
	private void initConfig(String config) throws Exception
	{
		Config.getInstance().loadConfig(config);
	}
	
	private void initLogging() {
		String log4jPath = Config.getStrConfig("sys.log4j", "");
		System.out.println(log4jPath);
		LOG.configure(log4jPath);
		String str = "<sms_data>";
		String tmp;
		// Empties the shared queue until dequeue returns null, wrapping the items in sms_data
		// tags.
		while ((tmp = ManageQueue.getInstance().dequeue()) != null) {
			str += tmp;
		}
		str += "</sms_data>";
	}

}
