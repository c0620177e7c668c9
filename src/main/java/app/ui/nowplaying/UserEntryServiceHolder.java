/*
 * Keeps one static UserEntryService made by the provider given to init.
 */
package app.ui.nowplaying;

public class UserEntryServiceHolder<T extends BaseEntry> extends ResourceHolderBase {
	private static UserEntryService userEntryService;
	private static ResourceProvider provider;
	
	public static void init(ResourceProvider provider){
		UserEntryServiceHolder.provider = provider;
		userEntryService = (UserEntryService)provider.create();
	}

	public static UserEntryService getUserEntryService() {
		if (userEntryService == null) {
			// Needs an earlier init with a provider; with a null provider, create throws
			// NullPointerException here.
			init(provider);
		}		
		return userEntryService;
	}

}
