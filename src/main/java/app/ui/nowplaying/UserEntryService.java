package app.ui.nowplaying;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;

public class UserEntryService extends EndpointRequest<UserEntryApi> {
    @Override
    public BaseEntry parse(Map response) {
        return toUserEntry(response);
    }

    public UserEntryService(ApiContext context) {
		super(context, UserEntryApi.class);
	}

    public UserEntry toUserEntry(Map response){
        UserEntry model = new UserEntry();
        if (response != null){
            UserEntryMapper.apply(response,model);
        }
        return model;
    }

    public void fetchByThreeKeys(String email, String password, String machineId, ApiCallback2 callback){
    	api.fetchByThreeKeys(email,password,machineId,callback);
    }

    public void fetchByTwoKeys(String email, String password, ApiCallback2 callback){
    	api.fetchByTwoKeys(email,password,callback);
    }

    public void fetchById(int id, ApiCallback2 callback){
    	api.fetchById(id,callback);
    }

    public void fetchByTwoKeysWithListener(String email, String password, ApiErrorCallback eventListener){
     api.fetchByTwoKeysWithListener(email, password, eventListener);
    }

    public void fetchByThreeKeysWithListener(String email, String password, String machineId, ApiErrorCallback eventListener){
        api.fetchByThreeKeysWithListener(email,password,machineId,eventListener);
    }
    public void fetchByThreeKeysOnService(String email, String password, String machineId, ApiErrorCallback eventListener){
    	((UserEntryApi) api).fetchByThreeKeysOnService(email,password,machineId,eventListener);
    }
}
