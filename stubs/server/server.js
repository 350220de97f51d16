// Stands in for the app's matchmaking API and socket.io signaling server, which can't be had here.
const http = require('http');
const fs = require('fs');
const { Server } = require('socket.io');

const PORT = process.env.PORT || 3000;
const stunServers = process.env.STUN_SERVERS_FILE
    ? JSON.parse(fs.readFileSync(process.env.STUN_SERVERS_FILE, 'utf8'))
    : [{ url: 'stun:localhost:3478', unm: '', psw: '' }];
let userCount = 0;
let roomCount = 0;
let waitingRoom = null;

function sendJson(response, status, body) {
    response.writeHead(status, { 'Content-Type': 'application/json' });
    response.end(JSON.stringify(body));
}

const server = http.createServer((request, response) => {
    const url = new URL(request.url, 'http://localhost');
    if (request.method !== 'GET' || url.pathname !== '/api/videocall/user') {
        return sendJson(response, 404, { error: 'not found' });
    }
    const appId = url.searchParams.get('app_id');
    const deviceId = url.searchParams.get('device_id');
    if (!appId || !deviceId) return sendJson(response, 400, { error: 'app_id and device_id are required' });
    const userId = String(++userCount);
    let roomId = waitingRoom;
    if (roomId) waitingRoom = null;
    else roomId = waitingRoom = 'room-' + ++roomCount;
    console.log('user ' + userId + ' (' + appId + '/' + deviceId + ') -> ' + roomId);
    sendJson(response, 200, { user_id: userId, room_id: roomId, stun_server: stunServers });
});

const io = new Server(server);
io.on('connection', (socket) => {
    console.log('connect ' + socket.id);
    socket.on('create or join', (roomId) => {
        const size = io.sockets.adapter.rooms.get(roomId)?.size || 0;
        if (size === 0) {
            socket.join(roomId);
            socket.emit('created', roomId);
        } else if (size === 1) {
            socket.to(roomId).emit('join', roomId);
            socket.join(roomId);
            socket.emit('joined', roomId);
        } else {
            socket.emit('full', roomId);
        }
        console.log(socket.id + ' create or join ' + roomId + ' (had ' + size + ')');
    });
    socket.on('message', (message, answer) => {
        console.log(socket.id + ' message ' + (typeof message === 'string' ? message : message?.type));
        socket.to([...socket.rooms]).emit('message', message);
        if (typeof answer === 'function') answer();
    });
    // a room stays on offer only while the caller waiting in it is still there
    socket.on('disconnecting', () => { if (socket.rooms.has(waitingRoom)) waitingRoom = null; });
    socket.on('disconnect', () => console.log('disconnect ' + socket.id));
});

server.listen(PORT, () => console.log('stub server on port ' + PORT));
