/*
 * Wraps a list of ModuleResponseModel entries on top of MasterResponse. The list is either
 * injected through the constructor or starts empty.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

public class ModulesResponseModel extends MasterResponse {

    private ArrayList<ModuleResponseModel> modulesResponseModels;

    public ModulesResponseModel(ArrayList<ModuleResponseModel> modulesResponseModels) {
        this.modulesResponseModels = modulesResponseModels;
    }

    public ArrayList<ModuleResponseModel> getModulesResponseModels() {
        return modulesResponseModels;
    }

    /**
     * Starting with an empty list keeps getModulesResponseModels non-null for instances made this
     * way.
     */
    public ModulesResponseModel() {

        modulesResponseModels = new ArrayList<>();
    }


}
