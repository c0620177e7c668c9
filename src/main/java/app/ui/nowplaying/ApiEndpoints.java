/*
 * Holds the three host parts the backend URLs are built from and formats the base, api, media and
 * image URLs from them. init replaces the shared instance, so callers should call getInstance
 * again after init.
 */
package app.ui.nowplaying;

/**
 * Can be used to generically access the endpoints of the backend api.
 * 
 * 
 */
public class ApiEndpoints {
	// No backend host is named in the app, so until init names one the endpoints are this
	// machine's: init("127.0", "0", "1:8080") gives http://127.0.0.1:8080.
	private static ApiEndpoints instance = new ApiEndpoints("127.0", "0", "1");
	
	public static ApiEndpoints getInstance(){
		return instance;
	}
	
	public static void init(String host, String domain, String suffix) {
		instance = new ApiEndpoints(host, domain, suffix);
	}
	/**
	 * These fields are static, so every instance reads whatever the last constructor call stored.
	 */
	private static String host;
	private static String domain;
	private static String suffix;
	private ApiEndpoints(String host, String domain, String suffix){
		this.host = host;
		this.domain = domain;
		this.suffix = suffix;
	}
	public String getBaseUrl(){
		// Joins the three parts with dots after the http scheme; the getters below append /api,
		// /media or /image to this.
		return String.format("http://%s.%s.%s", host,domain,suffix);
	}
	public String getApiUrl(){
		return String.format("%s/api", getBaseUrl());
	}
	public String getMediaUrl(){
		return String.format("%s/media", getBaseUrl());
	}
	public String getImageUrl(){
		return String.format("%s/image", getBaseUrl());
	}
}
