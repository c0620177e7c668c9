/*
 * Wraps the UserEntryApi calls for registering, logging in and fetching a user by id, and turns
 * response maps into UserEntry objects. Each method forwards its arguments straight to api, and
 * results arrive on the given callback.
 */
package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;

public class UserEntryService extends EndpointRequest<UserEntryApi> {
    @Override
    public BaseEntry fromMap(Map response) {
        return toUserEntry(response);
    }

    public UserEntryService(ApiContext context) {
		super(context, UserEntryApi.class);
	}

    public UserEntry toUserEntry(Map response){
        UserEntry model = new UserEntry();
        // A null response still yields an empty UserEntry rather than null.
        if (response != null){
            UserEntryMapper.apply(response,model);
        }
        return model;
    }

    public void register(String email, String password, String machineId, ApiCallback2 callback){
    	api.register(email,password,machineId,callback);
    }

    public void login(String email, String password, ApiCallback2 callback){
    	api.login(email,password,callback);
    }

    public void activateCode(int id, ApiCallback2 callback){
    	// The id is passed to fetchById; this method sends no other request.
    	api.fetchById(id,callback);
    }

    public void fetchByTwoKeysWithListener(String email, String password, ApiCallback2 eventListener){
     // Same call as login; the two-key and three-key methods below are alternate names for login
     // and register.
     api.login(email, password, eventListener);
    }

    public void fetchByThreeKeysWithListener(String email, String password, String machineId, ApiCallback2 eventListener){
        api.register(email,password,machineId,eventListener);
    }
    public void fetchByThreeKeysOnService(String email, String password, String machineId, ApiCallback2 eventListener){
    	api.register(email,password,machineId,eventListener);
    }
}
