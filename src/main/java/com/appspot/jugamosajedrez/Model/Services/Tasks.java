/*
 * Keeps two queues of requests bound for the server: PUT tasks persisted through the app, and GET
 * tasks held only in memory. Ids for persisted tasks come from a counter seeded from the user's
 * task id or from the stored tasks. run_pendent_tasks and run_pendent_get_tasks replay each queue
 * as endpoint requests observed by this controller. update receives each completion and uses the
 * id prefix to choose the queue to drop it from. Once both queues are empty, it disables the
 * network-change receiver and logs in again with the stored token.
 */
package com.appspot.jugamosajedrez.Model.Services;

import android.util.Log;

import com.appspot.jugamosajedrez.Controller.Controller;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointRequestTask;
import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.observers.EndPointObserver;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Controller services: Persist a task in automatic form.
 * - Persist the task and remove it when this is completed.
 */

public class Tasks implements Controller {

	/**
	 * PUT tasks, mirrored in the app's persistence.
	 */
	ArrayList<Task>  tasks    = new ArrayList<Task>();
	/**
	 * GET tasks, kept only in memory and deduplicated by id in addGetTask.
	 */
	ArrayList<Task>  getTasks = new ArrayList<Task>();
	/**
	 * -1 means not yet seeded.
	 */
	long             lastTaskId = -1;
	
	JugamosAjedrezApp app;
	
	public Tasks(JugamosAjedrezApp _app) {
		this.app    = _app;
	}

	@Override
	public String getName() {
		return "Tasks";
	}
	
	/**
	 * Seeds from the user's task id on first use, then returns the current value and increments
	 * it: seeded with 5, calls return 5, 6, 7. If the user can't be read, it returns 0 without
	 * seeding, so the next call tries again.
	 */
	public long getNextTaskId() {
		long taskId = 0;
		if (lastTaskId < 0) {
			try {
				lastTaskId = this.app.getModel().getUser().getTaskId();
			} catch (Exception e) {
				return taskId;
			}
		}
		
		taskId = lastTaskId++;
		return taskId;
	}
	
	/**
	 * Replaces the in-memory list and raises lastTaskId above the highest persisted id, so a later
	 * seed from the user is skipped and the next task gets a free id.
	 */
	public void loadPersistedTasks() {
		this.tasks = this.app.getTasks();
		for (Task t : this.tasks) {
			if (t.getId() >= lastTaskId) {
				lastTaskId = t.getId() + 1;
			}
		}

	}

	public void run_pendent_tasks(JugamosAjedrezApp app) {
		this.loadPersistedTasks();
		// The observer id "task_" plus the task id is what update later parses to delete the task
		// once its request completes.
		for( Task task : this.tasks ) {
			Log.d("Pendent Task", String.format("Put Task: %s -> %s", task.getPath(), task.getCtx().toJson()));
			EndPoint ep = new EndPoint( app, task.getPath(), EndPoint.PUT_METHOD, task.getCtx() );
			new EndPointObserver( "task_" + task.sId(), ep, this );
			new EndPointRequestTask().execute(ep);
		}
	}

	public boolean anyPendentTask() {
		return ((this.tasks.size() + this.getTasks.size()) > 0);
	}
	
	public void run_pendent_get_tasks(JugamosAjedrezApp app) {
		// Unlike the PUT path, nothing is reloaded here; only what addGetTask queued is replayed.
		for( Task task : this.getTasks ) {
			Log.d("Pendent Task", String.format("Get Task: %s -> %s", task.getPath(), task.getCtx().toJson()));
			EndPoint ep = new EndPoint( app, task.getPath(), EndPoint.GET_METHOD, task.getCtx() );
			new EndPointObserver( "getTask_" + task.sId(), ep, this );
			new EndPointRequestTask().execute(ep);
		}
	}
	
	public void delete_pendent_get_tasks() {
		// Removes only the first queued GET task, if there is one.
		Iterator<Task> iterator = this.getTasks.iterator();
		if (iterator.hasNext() ) {
			Task task = iterator.next();
			this.getTasks.remove(task);
		}
	}

	public Task persistTask(String path, EndPointContext ctx) {
		Long taskId = this.getNextTaskId();
		// The app stores the task and returns it, and adding it in memory lets anyPendentTask and
		// update see it.
		Task t = this.app.persistTask(taskId, path, ctx);
		this.tasks.add(t);
		
		return t;
	}
	
	public void deleteTask(String taskId) {
		int pos = -1;
		int num_tasks = this.tasks.size();
		int iTaskId = new Integer(taskId);
		
		for( int i = 0; i < num_tasks; i++ ) {
			if( this.tasks.get(i).getId() == iTaskId ) {
				pos = i;
				break;
			}
		}
		
		// The app is asked to delete the id from persistence even when no in-memory task matched.
		if( pos >= 0 )
			this.tasks.remove(pos);
		
		this.app.deleteTask(taskId);
	}
	
	public void deleteTask(long taskId) {
		this.deleteTask( Long.toString(taskId) );
	}

	@Override
	public void update(String id, Object data) {
		// Remove from persistence any completed task
		String[] parts = id.split("task_");
		// Split is case-sensitive, so "getTask_7" contains no "task_" and falls to the GET branch,
		// while "task_7" splits into "" and "7".
		if( parts.length > 1 ) {
			String taskId = parts[1];
			Log.d("", String.format("Task %s has been completed !", taskId));
			deleteTask(taskId);
		} else {
			parts = id.split("getTask_");
			if( parts.length > 1 ) {
				String taskId = parts[1];
				Log.d("", String.format("Task %s has been completed !", taskId));
				removeGetTask(taskId);
			}
		} 
		
		if( this.tasks.size() == 0 && this.getTasks.size() == 0 ) {
			// No tasks left, so the change network receiver is no longer needed ...
			this.disableChangeNetworkReceiver();
			
			// and log in again with the stored token
			this.app.getLoginController().doLoginByToken(this.app.getUserToken());
		}
	}
	
	public void disableChangeNetworkReceiver() {
		this.app.disableChangeNetworkReceiver();
	}

	public void addGetTask(Task getTask) {
		boolean add = true;
		// A task whose id is already queued is ignored.
		for( Task t : getTasks ) {
			if( t.getId() == getTask.getId() ) add = false;
		}
		
		if( add ) {
			getTasks.add(getTask);
		}
	}
	
	public void removeGetTask(String taskId) {
		long iTaskId = new Long(taskId);
		int numTasks = this.getTasks.size();
		// Removes the first GET task with that id; an unknown id leaves the queue unchanged.
		for( int i = 0; i < numTasks; i++ ) {
			if( this.getTasks.get(i).getId() == iTaskId ) {
				this.getTasks.remove(i);
				break;
			}
		}
	}
	
}
