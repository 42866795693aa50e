package flex.compiler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * What a target was last built from: its sources and the modification time of each dependency.
 * The state is locked while it is rebuilt or loaded into a stage.
 */
public class BuildState
{
	public String targetpath;
	public List sources;
	/**
	 * Path to Long modification time; null until the target is first built.
	 */
	public Map deps;
	private final ReentrantLock lock = new ReentrantLock();

	public void setTarget(String targetpath)
	{
		this.targetpath = targetpath;
	}

	public void setSources(List sources)
	{
		this.sources = sources;
	}

	public Map getDependencies()
	{
		return deps;
	}

	public void lock()
	{
		lock.lock();
	}

	/**
	 * Must be called by the locking thread, once for each lock call.
	 */
	public void unlock()
	{
		lock.unlock();
	}
}
