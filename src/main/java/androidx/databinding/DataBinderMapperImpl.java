package androidx.databinding;

/**
 * Stand-in for the app-level merged mapper that the data binding compiler generates in an app module;
 * DataBindingUtil instantiates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registers the SDK module's mapper so its layouts resolve to their bindings.
        addMapper(new com.valdano.intent.sdk.DataBinderMapperImpl());
    }
}
