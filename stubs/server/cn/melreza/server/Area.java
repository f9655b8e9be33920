package cn.melreza.server;

/**
 * One area's operations. An area adds them in register; StubServer.AREAS lists every area.
 */
public interface Area {
    void register(StubServer server);
}
