package androidx.databinding;

/**
 * What the data binding plugin generates for an app: DataBindingUtil creates it in its static
 * initializer and asks it for every layout's binding. It hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.soldeza.demo.DataBinderMapperImpl());
    }
}
