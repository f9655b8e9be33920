package cn.melreza.server;

/**
 * One operation: reads the call, changes the state, returns what goes into the envelope's data
 * (turned into JSON by Gson; null gives no data) or throws ApiError.
 */
public interface Handler {
    Object handle(Call call) throws Exception;
}
