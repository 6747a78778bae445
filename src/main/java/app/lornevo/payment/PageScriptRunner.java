package app.lornevo.payment;

/// Runs `javascript:` strings in the bank page.
public interface PageScriptRunner {
    /**
     * Called with a `javascript:` string to run in the page.
     */
    void runScript(String script);
    
}
