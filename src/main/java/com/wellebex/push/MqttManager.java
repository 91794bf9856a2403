/*
 * The push client's lifecycle runs as a strictly serial chain of tasks. addTask submits a task at
 * once when nothing runs and queues it otherwise, and every task must end by calling runTask,
 * which submits the next one. connect queues a server lookup while the host is unknown, then a
 * connect task, or a register task when no registration id is stored. stop and disconnect queue a
 * terminate task behind whatever is pending. taskTracker counts unfinished tasks, and isStoped
 * blocks the automatic reconnects.
 */
package com.wellebex.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.push.mqtt.MqttClient;
import com.wellebex.push.mqtt.MqttException;
import com.wellebex.push.mqtt.MqttPersistenceException;
import com.wellebex.push.mqtt.MqttSimpleCallback;
import com.wellebex.push.mqtt.MqttUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to manage the notification connection and state.
 */
public class MqttManager {

	private static final String LOGTAG = LogUtil
			.makeLogTag(MqttManager.class);

	private Context context;

	/**
	 * True while a submitted task has not yet called runTask; read and written under the taskList
	 * lock.
	 */
	private boolean running = false;
	/**
	 * Set by connect and cleared only inside the terminate task; reconnectIfNecessary checks it.
	 */
	private boolean status = false;
	/**
	 * True until start and again after stop; the retry paths check it before reconnecting.
	 */
	private boolean isStoped = true; 

	/**
	 * Future of the running task; null between tasks or when the submitter returned null.
	 */
	private Future<?> futureTask;

	private Thread reconnection;

	private Handler handler;
	
	/**
	 * Tasks waiting for the running one to finish, in first-in, first-out order.
	 */
	private List<Runnable> taskList;

	private NotificationService.TaskSubmitter taskSubmitter;

	private NotificationService.TaskTracker taskTracker;

	private SharedPreferences sharedPrefs;

	private String mqttCfgSever;
	
	/**
	 * Broker host and port. It stays null until GetSeverIpTask sets it, and once set, no new
	 * lookup is queued.
	 */
	private String mMqttHost;
	
	/**
	 * Registration id read from preferences at construction; isRegistered reads preferences again
	 * instead.
	 */
	private String mRegisterId;

	private String mDeviceId;
	
	private String mAppKey;
	
	/**
	 * Created by the first ConnectTask or RegisterTask that finds it null, and set back to null by
	 * the terminate task.
	 */
	private MqttClient mqttClient;
	/**
	 * Constructor.
	 */
	public MqttManager(NotificationService notificationService) {
		// Takes the service's executor helpers and preferences. The configuration values read next
		// are fixed for this instance; only isRegistered rereads preferences.
		context = notificationService;
		taskSubmitter = notificationService.getTaskSubmitter();
		taskTracker = notificationService.getTaskTracker();
		sharedPrefs = notificationService.getSharedPreferences();
		
		// Get the MQTT configServer address
		mqttCfgSever = sharedPrefs.getString(Constant.MQTT_CONFIG_SERVER, "http://10.20.25.238:8081/frontend/getM1Server.json");
		
		//Get register id
		mRegisterId = sharedPrefs.getString(Constant.MQTT_REGISTER_ID, "");
		//Get the app key
		mAppKey = sharedPrefs.getString(Constant.MQTT_APP_KEY, "");
		//Get the deviceId
		mDeviceId = sharedPrefs.getString(Constant.DEVICE_ID, "");
		
		//set some config info
		MqttUtils.setAppKey(mAppKey);
		MqttUtils.setDeviceId(mDeviceId);
		
		handler = new Handler();
		taskList = new ArrayList<Runnable>();
		// Created here but started only by startReconnectionThread.
		reconnection = new ReconnectionThread(this);
	}

	/**
	 * Get the context of NotificationService.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Connects again if no connection is in progress and no client exists.
	 */
	public synchronized void reconnectIfNecessary() {
		// status becomes false only inside the terminate task, so this acts only after a terminate
		// has run and cleared the client.
		if (!status && mqttClient == null) {
			Log.e("MqttManager,", "Reconnecting...");
			connect();
		}
	}

	/**
	 * Start MQTT client.
	 */
	public void start() {
	
		// The stop flag is cleared first, so a connect failure during this start still schedules
		// retries.
		isStoped = false;
		
		connect();
	}
	
	/**
	 * Connect it.
	 */
	public void connect() {
	
		Log.d(LOGTAG, "connect()...");
		// Set before the tasks are queued, so reconnectIfNecessary sees a connect as in progress
		// at once.
		status = true;

		submitConnectTaskEx();
	}

	/**
	 * Stop MQTT client.
	 */
	public void stop() {
		
		// Set before the terminate task is queued, so ConnectTask's retry paths see it and skip
		// reconnecting.
		isStoped = true;
		
		disconnect();
	}
	
	/**
	 * Disconnect it.
	 */
	public void disconnect() {
		
		Log.d(LOGTAG, "disconnect()...");
		terminatePersistentConnection();
	}
	
	/**
	 * Terminate the MQTT client.
	 */
	public void terminatePersistentConnection() {
		
		Log.d(LOGTAG, "terminatePersistentConnection()...");
		// Runs as a queued task, so it waits for any lookup or connect already ahead of it.
		Runnable r = new Runnable() {
			final MqttManager mqttManager = MqttManager.this;
			
			public void run() {
				Log.d(LOGTAG, "mqttManager.isConnected()="
						+mqttManager.isConnected());
				status = false;

				if (mqttManager.isConnected()) {
					Log.d(LOGTAG,
							"terminatePersistentConnection()... run()");

					try {
						mqttClient.disconnect();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (MqttPersistenceException e) {
						e.printStackTrace();
					}
				}
				// The client is dropped even when it was not connected, so the next connect builds
				// a fresh one and registers new handlers.
				mqttClient = null;
				// Ends this task and releases the next queued one.
				mqttManager.runTask();
			}
		};
		addTask(r);
	}

	/**
	 * Start the reconnection thread
	 */
	public void startReconnectionThread() {
		// Locks on the thread object so two callers cannot both pass the isAlive check and start
		// it twice.
		synchronized (reconnection) {
			if (!reconnection.isAlive()) {
				reconnection.setName("MQTT Reconnection Thread");
				reconnection.start();
			}
		}
	}
	

	/**
	 * Get a Handler, always the same Handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Get the TaskList. 
	 */
	public List<Runnable> getTaskList() {
		return taskList;
	}

	/**
	 * Get the Future task.
	 */
	public Future<?> getFutureTask() {
		return futureTask;
	}

	/**
	 * Marks the current task as finished and submits the next queued task, if any.
	 */
	public void runTask() {
		
		Log.d(LOGTAG, "runTask()...");

		synchronized (taskList) {
			// running is cleared first. If a task is waiting, it is submitted at once and running
			// is set again. A null Future means the submit was refused, so that task's count is
			// taken back immediately.
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable r = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(r);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			}
		}
		// Takes back the count of the task that just finished, pairing with the increase in
		// addTask.
		taskTracker.decrease();
		Log.d(LOGTAG, "runTask()...done");
	}

	/**
	 * Generates a random uuid token without "-"
	 */
	private String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		// For example, a 36-character UUID string becomes 32 hex characters.
		return uuidRaw.replaceAll("-", "");
	}
	
	/**
	 * Determine the MQTT is connected or not.
	 * 
	 * @return boolean
	 */
	private boolean isConnected() {
		// Returns false while no client exists.
		return mqttClient ==null ? false : mqttClient.isConnected();
	}

	/**
	 * Determine the MQTT is registered or not.
	 * 
	 * @return boolean
	 */
	private boolean isRegistered() {
		return !TextUtils.isEmpty(sharedPrefs.getString(Constant.MQTT_REGISTER_ID, ""));
	}

	/**
	 * Submits the server lookup task, then a connect task if registered or a
	 * registration task otherwise.
	 */
	private void submitConnectTaskEx() {
	
		Log.d(LOGTAG, "submitConnectTaskEx()...");
				
		// The lookup is queued first. Because tasks run one at a time, the connect or register
		// task finds mMqttHost already set.
		submitGetSeverTask();
		
		if(isRegistered()){
			//Once have registered ,just need to connect.
			addTask(new ConnectTask());
		}else{
			submitRegisterTask();
		}
	}

	/**
	 * Submits getting m1 server task if the host is not known yet.
	 */
	private void submitGetSeverTask() {
		
		Log.d(LOGTAG, "submitGetSeverTask()...");

		if(mMqttHost == null){
			addTask(new GetSeverIpTask());
		}
	}
	
	
	/**
	 * Submits a connection task.
	 */
	private void submitConnectTask() {
		
		Log.d(LOGTAG, "submitConnectTask()...");
		
		addTask(new ConnectTask());
	}

	/**
	 * Submits a registration task.
	 */
	private void submitRegisterTask() {
		
		Log.d(LOGTAG, "submitRegisterTask()...");
		
		addTask(new RegisterTask());
	}
	

	/**
	 * Submits a task to the executor queue.
	 */
	private void addTask(Runnable runnable) {

		Log.d(LOGTAG, "addTask(runnable)...");
		// Counted before submission; runTask decreases the count when the task ends.
		taskTracker.increase();
		
		synchronized (taskList) {
			Log.d(LOGTAG, "taskList.isEmpty()="+taskList.isEmpty()+","+"running="+running);
			// A task starts directly only when nothing runs and nothing waits, which preserves
			// submission order.
			if (taskList.isEmpty() && !running) {
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				taskList.add(runnable);
			}
		}
		Log.d(LOGTAG, "addTask(runnable)... done");
	}

	/**
	 * Removes the MQTT from local preference.
	 */
	private void removeAccount() {
		// Once the stored id is removed, isRegistered is false, so the next connect queues a
		// RegisterTask.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(Constant.MQTT_REGISTER_ID);
		editor.commit();
	}
    /**
     * Get m1 server address.
     * 
     * @param mAddress
     *            the address
     * @return String
     */
    private String getMqttServerAddr(String mAddress) {
        // Reads the whole response and joins its lines without separators; the body must be a JSON
        // object with an "IP" member. An I/O or JSON failure, an empty body or a missing member
        // returns null.
        String result = "";
        URL url ;
        String addr = null;
        try {
            url = new URL(mAddress);
            InputStream in = url.openStream();
            BufferedReader buffRd = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = buffRd.readLine()) != null) {
                result += line;
            }
            buffRd.close();
        } catch (IOException e) {
            Log.e(LOGTAG, "getMqttServerAddr: " + Log.getStackTraceString(e));
        }
        if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonData = new JSONObject(result);
		        if (jsonData != null && jsonData.has("IP")) {
					addr = jsonData.getString("IP");
		        } else {
		            Log.e(LOGTAG, "getM1 server error ,result=" + result);
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return addr;

    }

	/**
	 * A task that connects the MQTT client.
	 */
	private class ConnectTask implements Runnable {
		final MqttManager mqttManager = MqttManager.this;
		ConnectTask() {
		}

		
		public void run() {
			Log.i(LOGTAG, "ConnectTask.run()...");

			// When already connected, the task only releases the queue.
			if (!mqttManager.isConnected()) {
				if(mqttClient == null){
					try {
						mqttClient = new MqttClient("tcp://" + mMqttHost, null);
						mqttClient.registerSimpleHandler(new MqttSimpleCallback(){
						
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#connectionLost()
		                     */
		                    @Override
		                    public void connectionLost() throws Exception {
								// Runs on the client's thread. It waits 30 seconds, then queues a
								// new connect unless stop was called before or during the wait.
								// mqttClient is not cleared, so the next ConnectTask reuses this
								// client.
								Log.e("connectionLost,","connection downed");
			                    if(!isStoped){
									if (mqttClient != null) {
										int delay = 30;
										Thread.sleep(delay * 1000);
										if (!isStoped) {
											connect();
										}
									}
		                    	}
		                    }
					   
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#broadcastRegId(java.lang.String)
		                     */
		                    @Override
		                    public void broadcastRegId(String regId) throws Exception {
		                    }
					   
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#publishArrived(java.lang.String, byte[], int, boolean)
		                     */
		                    @Override
		                    public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
								// The payload is decoded with the platform default charset and
								// passed to Notifier together with the application's label.
								String message = new String(payload);
								Log.e("MqttManager,", "Got message: "+message);								
	
								Notifier notifier = new Notifier(context);
							   
								notifier.notify("", "", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), message, null);
		                    }						
						});
					} catch (MqttException e) {
						// If client creation fails, the task releases the queue without
						// connecting. mqttClient stays null, so a later connect tries again.
						e.printStackTrace();
						mqttManager.runTask();
						return;
					}
				}
				
				try {
					mqttClient.connect(mDeviceId, false, (short)120);
					Log.i(LOGTAG, "MQTT connected successfully");
				} catch (MqttException e) {
					e.printStackTrace();
					Log.i(LOGTAG, "MQTT connected failed, e="+e.toString());
					
					//if connect failed ,need to reconnect
					try {
						// A failure sleeps 30 seconds on the executor thread, holding the queue.
						// Unless stopped, it then queues a fresh connect chain, which runs after
						// the runTask below.
						Thread.sleep(30000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (!isStoped) {
						connect();
					}
				}				
				// Both the success and failure paths release the queue here.
				mqttManager.runTask();
			} else {
				Log.i(LOGTAG, "MQTT connected already");
				mqttManager.runTask();
			}
		}
	}

	/**
	 * A task that registers the MQTT client.
	 */
	private class RegisterTask implements Runnable {
		final MqttManager mqttManager = MqttManager.this;

		RegisterTask() {
		}

		
		public void run() {
			Log.i(LOGTAG, "RegisterTask.run()...");

			// Reads the stored preference rather than mRegisterId, so a registration saved since
			// construction is seen.
			if (!mqttManager.isRegistered()) {
				if(mqttClient == null){
					try {
						mqttClient = new MqttClient("tcp://" + mMqttHost, null);
						mqttClient.registerSimpleHandler(new MqttSimpleCallback(){
						
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#connectionLost()
		                     */
		                    @Override
		                    public void connectionLost() throws Exception {
								// Checks the stop flag once, before the 30-second wait, and then
								// queues a new connect.
								Log.e("connectionLost,","connection downed");
			                    if(!isStoped){
									if (mqttClient != null) {
										int delay = 30;
										Thread.sleep(delay * 1000);
										connect();
									}
			                    }
		                    }
					   
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#broadcastRegId(java.lang.String)
		                     */
		                    @Override
		                    public void broadcastRegId(String regId) throws Exception {
								// Forwards the id received from the server as a broadcast under
								// MQTT_REGISTER_ID; nothing here writes it to preferences.
								Log.e("broadcastRegId,","broadcast RegId="+regId);
								Intent sendIntent =  new Intent();
								sendIntent.setAction(Constant.ACTION_REGISTRATION_ID);
								sendIntent.putExtra(Constant.MQTT_REGISTER_ID, regId);
								context.sendBroadcast(sendIntent);							
		                    }
					   
		                    /* (non-Javadoc)
		                     * @see com.wellebex.push.mqtt.MqttSimpleCallback#publishArrived(java.lang.String, byte[], int, boolean)
		                     */
		                    @Override
		                    public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
								String message = new String(payload);
								Log.e("MqttManager,", "Got message: "+message);								
								
								Notifier notifier = new Notifier(context);
							   
								notifier.notify("", "", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), message, null);
		                    }						
						});
					} catch (MqttException e) {
						e.printStackTrace();
						mqttManager.runTask();
						return;
					}
				}
				
				try {
					// The id arrives later through broadcastRegId. A failure here is only printed,
					// and the queue moves on.
					mqttClient.register(mDeviceId);
				} catch (MqttException e) {
					e.printStackTrace();
				}	
				mqttManager.runTask();
			} else {
				Log.i(LOGTAG, "has got registered id already");

				mqttManager.runTask();
			}
     	}
	}

    /**
     * A task that looks up the MQTT server address.
     */
    private class GetSeverIpTask implements Runnable {
        final MqttManager mqttManager;

        public GetSeverIpTask() {
            mqttManager = MqttManager.this;
        }

        
        public void run() {
            Log.i(LOGTAG, "GetSeverIpTask.run()...");

            //If registered ,get m1server ip should come along with registerId.
            if (!TextUtils.isEmpty(mRegisterId)) {
                // The first query sends appKey and registerId, and an empty answer is retried with
                // appKey alone.
                mMqttHost = getMqttServerAddr(mqttCfgSever + "?appKey=" + mAppKey + "&registerId=" + mRegisterId);
                if (TextUtils.isEmpty(mMqttHost)) {
                    Log.e(LOGTAG, "get MQTT server Ip error, only appKey to get");
                    mMqttHost = getMqttServerAddr(mqttCfgSever + "?appKey=" + mAppKey);
                }
            } else {
                mMqttHost = getMqttServerAddr(mqttCfgSever + "?appKey=" + mAppKey);
            }

            // If get ip error,use default ip
            if (TextUtils.isEmpty(mMqttHost)) {
                Log.e(LOGTAG, "get MQTT server Ip error, use default host");
                // A fixed default host is the last fallback, so mMqttHost is never empty after
                // this task.
                mMqttHost = "10.20.25.238:1883";
            }

            Log.i(LOGTAG, "get M1server ip successfully, mMqttHost=" + mMqttHost);
            // Releases the queue for the connect or register task queued behind this lookup.
            mqttManager.runTask();
        }
    }
}
