package lornemex.Crazy5Development.com;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	/**
	 * Returns the response body as text in the entity's charset, or "" when it can't be read.
	 * With consume set, the entity is also consumed here; callers that pass false consume it
	 * themselves.
	 */
	public static String request(HttpResponse response, boolean consume)
	{
		String body = "";
		HttpEntity entity = response.getEntity();
		try
		{
			body = EntityUtils.toString(entity);
			if (consume)
			{
				entity.consumeContent();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return body;
	}
}
