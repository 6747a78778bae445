package app.flow.parse;

/// Parser for B2bPgFlow names.
public final class B2bPgFlowParser {
    
    /// Parses the [name] string into the corresponding flow number.
    ///
    /// @param name The string representation of the flow.
    /// @return 1 for V1, 2 for V2.
    /// @throws IllegalArgumentException if the [name] is not a known flow.
    /// @throws NullPointerException if the [name] is null.
    public static int parseFlow(String name) {
        // Matching is exact and case-sensitive: "v1" or " V1" throws IllegalArgumentException.
        if (name != null) {
            if (name.equals("V1")) {
                return 1;
            } else if (name.equals("V2")) {
                return 2;
            } else {
                // The message names the enum path so it reads like the error from an enum valueOf
                // lookup.
                String errorMessage = "No enum constant com.valdano.intent.sdk.ui.b2bPg.models.enums.B2bPgFlow." + name;
                throw new IllegalArgumentException(errorMessage);
            }
        } else {
            throw new NullPointerException("Name is null");
        }
    }
}
