// Stand-in for the command result type of Xiaomi's push library (com.xiaomi.mipush.sdk), which no registry serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The result of a command such as "register", with its arguments (the registration id). */
public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final ArrayList<String> arguments;

    public MiPushCommandMessage(String command, List<String> arguments) {
        this.command = command;
        this.arguments = arguments == null ? null : new ArrayList<String>(arguments);
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }
}
