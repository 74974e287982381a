/*
 * Each write fetches the agent from LogManager's instance again and returns that agent's insert
 * result, which is also kept in isInsert.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

/**
 * Writes through LogManager's current agent, which reopen may replace.
 */
public class RemoteWriterManager implements IWriterManager
{
    private boolean isInsert = true;    
    RemoteLogAgent rla = null;
    
    public RemoteWriterManager()
    {
    }
    
    @Override
    public boolean write(LogData p_logData)
    {        
        rla = LogManager.getInstance().getRla();
        isInsert = rla.write(p_logData);            
        return isInsert;
    }    
}
