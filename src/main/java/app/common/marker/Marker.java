package app.common.marker;

/// Marker interface.
public interface Marker {

}
