/*
 * Holds one fixed default data center, DATA_CENTER_1, which the static getter returns unchanged.
 */
package sdk.core2;

/**
 * Provides default data center
 */
public abstract class DataCenterDefaults {
   private static final api.DataCenter defaultDataCenter = api.DataCenter.DATA_CENTER_1;

   public static final api.DataCenter getDefaultDataCenter() {
      return defaultDataCenter;
   }
}
