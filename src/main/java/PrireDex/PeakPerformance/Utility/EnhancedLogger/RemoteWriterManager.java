package PrireDex.PeakPerformance.Utility.EnhancedLogger;

/**
 * Writes through the agent obtained once, at construction, from LogManager.
 */
public class RemoteWriterManager implements IWriterManager
{
    private boolean isInsert = true;    
    RemoteLogAgent rla = null;
    
    public RemoteWriterManager()
    {
        rla = LogManager.getInstance().getRla();
    }
    
    @Override
    public boolean write(LogData p_logData)
    {        
        isInsert = rla.write(p_logData);            
        return isInsert;
    }    
}
