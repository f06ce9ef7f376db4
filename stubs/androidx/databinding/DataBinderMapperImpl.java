// Stand-in for the root mapper the data-binding compiler generates per app (DataBindingUtil creates
// it): merges the app's mapper, which chains the libraries' ones (the Calldorado SDK's among them).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorsalia.events.planner.calendar.DataBinderMapperImpl());
    }
}
