package core.logger;

import java.util.HashMap;

import tj.t_2;

import uj.i0_2;

/**
 * The two maps must stay inverse. Callers receive the shared maps themselves, so a change affects
 * every user.
 */
public abstract class LogLevels {

    private static final HashMap levelByName = i0_2.g(t_2.a("no_log", 0), t_2.a("error", 1), t_2.a("warn", 2), t_2.a("info", 3), t_2.a("debug", 4), t_2.a("verbose", 5));

    private static final HashMap nameByLevel = i0_2.g(t_2.a(0, "no_log"), t_2.a(1, "error"), t_2.a(2, "warn"), t_2.a(3, "info"), t_2.a(4, "debug"), t_2.a(5, "verbose"));

    public static final HashMap getNameByLevel() {
        return nameByLevel;
    }

    public static final HashMap getLevelByName() {
        return levelByName;
    }
}
