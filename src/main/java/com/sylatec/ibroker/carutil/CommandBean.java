/*
 * A mutable pair for one frame. ReceiveThread forwards both parts to CarUtil.doCommand, and
 * SentThread writes them joined by "@" on a single line.
 */
package com.sylatec.ibroker.carutil;

/**
 * 一条指令帧：指令名和 JSON 内容（线路上的格式为 指令名@json）。
 */
public class CommandBean {
    private String commandStr;
    private String jsonStr;

    public String getCommandStr() {
        return commandStr;
    }

    public void setCommandStr(String commandStr) {
        this.commandStr = commandStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
