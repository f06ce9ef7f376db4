// Stand-in for the Calldorado SDK's per-process core object (com.calldorado.CalldoradoApplication):
// one instance per application holding the SDK's configs and colour customisation, and the result
// callback of the USA state-legislation (data sell) dialog that Calldorado.j opens.
package com.calldorado;

import android.content.Context;

import com.calldorado.configs.Configs;
import com.calldorado.ui.data_models.ColorCustomization;

public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final Context context;
    private final Configs configs;
    private final ColorCustomization colorCustomization;
    private Calldorado.USALegislationDialogResult usaLegislationDialogResult;

    private CalldoradoApplication(Context context) {
        this.context = context;
        this.configs = new Configs(context);
        this.colorCustomization = new ColorCustomization(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    public ColorCustomization getColorCustomization() {
        return colorCustomization;
    }

    public Calldorado.USALegislationDialogResult getUsaLegislationDialogResult() {
        return usaLegislationDialogResult;
    }

    public void setUsaLegislationDialogResult(Calldorado.USALegislationDialogResult result) {
        this.usaLegislationDialogResult = result;
    }
}
