/*
 * Rule exposing a cached pool size and a key list, with per-key refresh and validation.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import java.util.List;

public interface IGenerationRule
{
  public abstract int getCachedPoolSize();
  public abstract void refresh(String p_key);
  public abstract void validate();
  public abstract List<String> getKeyList();
}
