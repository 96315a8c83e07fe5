/*
 * Mutable holder pairing a sheet name with a VSDataset, both set by the constructor and
 * replaceable through setters; nothing here checks either for null.
 */
package visu.platform.resource.file.excel;

import visu.platform.core.VSDataset;

public class SheetData {
    private String sheetName;
    private VSDataset vs;

    public SheetData(String sheetName, VSDataset vs) {
        this.sheetName = sheetName;
        this.vs = vs;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public VSDataset getVs() {
        return vs;
    }

    public void setVs(VSDataset vs) {
        this.vs = vs;
    }
}
