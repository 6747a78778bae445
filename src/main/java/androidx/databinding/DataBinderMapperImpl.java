package androidx.databinding;

/** App-level merged mapper that DataBindingUtil instantiates (normally generated in the app module). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valdano.intent.sdk.DataBinderMapperImpl());
    }
}
