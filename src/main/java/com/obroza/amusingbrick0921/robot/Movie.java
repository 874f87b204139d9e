/*
 * Gives every movie a name and a restore flag with accessors, and leaves subclasses to define
 * cloning, execution against a component with a list of Action, the time that execution needs, and
 * a diagnostic string. Because the class is Serializable, subclasses carry name and boolRestore
 * when written out. The component and Timer arrive only as arguments, never as stored state.
 */
package com.obroza.amusingbrick0921.robot;

import com.obroza.amusingbrick0921.component.Component;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;

public abstract class Movie implements Serializable {
    public String name;
    public boolean boolRestore;

    public static void ExecuteIndexMovie(List<Action> lAct, Component keeper, int iMovie, boolean booTest) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBoolRestore() {
        return boolRestore;
    }

    public void setBoolRestore(boolean boolRestore) {
        this.boolRestore = boolRestore;
    }

    public abstract Movie Clone();

    public abstract void Execute(List<Action> lAct, Component keeper, Timer startTime, boolean booTest);

    public abstract double ExecuteTime(Component keeper);

    //Output for inner object message test
    public abstract String ToString2();
}
